/* Stand-in for the JSR-120 text message: see MessageConnection. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
