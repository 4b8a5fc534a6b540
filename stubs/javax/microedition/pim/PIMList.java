/* Stand-in for the JSR-75 PIM list: see PIM. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;

    int stringArraySize(int field);
}
