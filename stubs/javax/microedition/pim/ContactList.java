/* Stand-in for the JSR-75 contact list: see PIM. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
