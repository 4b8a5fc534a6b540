/*
 * Stand-in for the phone's address book (JSR-75 PIM), which MicroEmulator
 * lacks: only what ContactLoader calls. The contacts are read from the plain
 * text file named by the system property "stubs.pim.contacts", one contact a
 * line: given;family;kind:number;kind:number... where the kind "mobile" marks
 * a mobile number (ATTR_MOBILE) and any other kind (home, work) does not.
 * A contact answers only for its name (NAME), which it lacks when both parts
 * are empty, and its numbers (TEL).
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    public static PIM getInstance() {
        return new PIM();
    }

    /**
     * Ignores the list type and mode, which the real PIM honours.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        String file = System.getProperty("stubs.pim.contacts");
        if (file == null) {
            throw new PIMException("no contact list");
        }
        final Vector contacts = new Vector();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null;) {
                if (line.trim().length() > 0) {
                    contacts.addElement(new FileContact(line.split(";")));
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        return new ContactList() {
            public Enumeration items() {
                return contacts.elements();
            }

            public void close() {
            }

            // Fixed at 2 for every field, unlike a real list's size per field.
            public int stringArraySize(int field) {
                return 2;
            }
        };
    }

    /** One line of the contacts file. */
    private static final class FileContact implements Contact {
        private String[] name = new String[2];
        private final Vector numbers = new Vector();
        private final Vector attributes = new Vector();

        FileContact(String[] fields) {
            name[NAME_FAMILY] = fields.length > 1 ? fields[1].trim() : null;
            name[NAME_GIVEN] = fields[0].trim();
            for (int i = 2; i < fields.length; i++) {
                int colon = fields[i].indexOf(':');
                numbers.addElement(fields[i].substring(colon + 1).trim());
                String kind = fields[i].substring(0, Math.max(colon, 0)).trim();
                attributes.addElement(new Integer(kind.equals("mobile") ? ATTR_MOBILE : 0));
            }
            if (name[NAME_GIVEN].length() == 0 && (name[NAME_FAMILY] == null || name[NAME_FAMILY].length() == 0)) {
                name = null;
            }
        }

        public int countValues(int field) {
            return field == TEL ? numbers.size() : name == null ? 0 : 1;
        }

        public String[] getStringArray(int field, int index) {
            if (name == null) {
                throw new IndexOutOfBoundsException("no name");
            }
            return name;
        }

        /**
         * Ignores the field; only numbers are answered.
         */
        public String getString(int field, int index) {
            return (String) numbers.elementAt(index);
        }

        public int getAttributes(int field, int index) {
            return ((Integer) attributes.elementAt(index)).intValue();
        }
    }
}
