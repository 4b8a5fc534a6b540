/* Stand-in for the JSR-120 message: see MessageConnection. */
package javax.wireless.messaging;

public interface Message {
}
