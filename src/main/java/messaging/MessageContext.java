/*
 * Package-private BaseComponent that pairs an Android Context with a message id, both fixed at
 * construction.
 */
package messaging;

import android.content.Context;

import core.BaseComponent;

final class MessageContext extends BaseComponent {
    private final Context context;
    private final String messageId;

    MessageContext(Context context, String messageId) {
        this.context = context;
        this.messageId = messageId;
    }
}
