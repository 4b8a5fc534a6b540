/*
 * Reads the device's contacts on a worker thread and gives the owning RegistrationScreen a Vector
 * of entries, one per mobile-tagged phone number, each holding the name, the number and a Boolean
 * false. run opens the list read-only, walks every contact and phone value, then sets the owner's
 * entry count and paging fields for four entries per page. If the PIM API is absent or the list
 * cannot be opened or read, the owner gets an empty entry Vector and loaded set to false.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class ContactLoader implements Runnable {

  private RegistrationScreen owner;

  PIM pim;

  Vector contacts;

  ContactList contactList;

  /**
   * Counts every contact visited, including ones with no phone number, so it is not the number of
   * entries produced.
   */
  int contactCount;

  public ContactLoader(RegistrationScreen screen) {
    this.owner = screen;
  }

  public final void run() {
    String version = System.getProperty("microedition.pim.version");
    contacts = new Vector();

    // A null microedition.pim.version means the optional PIM API is absent, so no list is opened.
    if (version == null) {
      owner.entries = new Vector();
      owner.loaded = false;
    } else {
      owner.loaded = true;
      pim = PIM.getInstance();

      try {
        contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
      } catch (PIMException pe) {
        owner.entries = new Vector();
        owner.loaded = false;
      } catch (SecurityException se) {
        owner.entries = new Vector();
        owner.loaded = false;
      } catch (Exception e) {
        owner.entries = new Vector();
        owner.loaded = false;
      }

      if (contactList != null) {
        try {
          Enumeration items = contactList.items();

          while (items.hasMoreElements()) {
            Contact contact = (Contact) items.nextElement();
            int phoneCount = contact.countValues(Contact.TEL);

            contactCount++;

            for (int i = 0; i < phoneCount; i++) {
              // A contact with no NAME value gets an all-null array of the list's name size, so
              // both checks below fail and the name stays empty.
              String[] name = contact.countValues(Contact.NAME) > 0 ? contact.getStringArray(Contact.NAME, 0)
                  : new String[contactList.stringArraySize(Contact.NAME)];

              String contactName = "";
              if (name[Contact.NAME_GIVEN] != null) {
                contactName += name[Contact.NAME_GIVEN] + " ";
              }
              if (name[Contact.NAME_FAMILY] != null) {
                contactName += name[Contact.NAME_FAMILY];
              }
              int attributes = contact.getAttributes(Contact.TEL, i);
              // Only numbers flagged ATTR_MOBILE become entries; the same contact's other numbers
              // are skipped.
              boolean mobile = (attributes & Contact.ATTR_MOBILE) != 0;

              if (mobile) {
                Vector entry = new Vector();

                entry.addElement(contactName);
                entry.addElement(contact.getString(Contact.TEL, i));
                entry.addElement(new Boolean(false));

                contacts.addElement(entry);
              }
            }
          }
          // hand the collected mobile numbers to the owner
          owner.entries = contacts;
          contactList.close();
        } catch (PIMException pe) {
          owner.entries = new Vector();
          owner.loaded = false;
          try {
            contactList.close();
          } catch (PIMException ce) {
          }
        } catch (Exception e) {
          owner.entries = new Vector();
          owner.loaded = false;
          try {
            contactList.close();
          } catch (PIMException ce) {
          }
        }
      }
    }

    if (contacts.size() == 0) {
      owner.entries = new Vector();
      owner.entryCount = 0;
      owner.pageCount = 0;
      owner.lastPageSize = 0;
      owner.page = 0;
    } else {
      // four entries per page
      owner.entryCount = contacts.size();
      // Worked example: 10 entries give 10/4 = 2 full pages with a remainder of 2, so pageCount
      // becomes 3 and lastPageSize 2; 8 entries give 2 pages and lastPageSize is set to 4.
      owner.pageCount = owner.entryCount / 4;
      owner.lastPageSize = owner.entryCount % 4;
      if (owner.lastPageSize != 0) {
        owner.pageCount++;
      } else {
        owner.lastPageSize = 4;
      }
      owner.page = 1;
    }
  }
}
