/* Stand-in for the JSR-75 contact, with the spec's field and attribute values: see PIM. */
package javax.microedition.pim;

public interface Contact {
    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
    int ATTR_MOBILE = 16;

    int countValues(int field);

    String[] getStringArray(int field, int index);

    String getString(int field, int index);

    int getAttributes(int field, int index);
}
