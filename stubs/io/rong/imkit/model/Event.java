// Stand-in for the IM SDK's UI events (outside SDK, not available here).
// RongIM posts them on the event bus (RongContext.getEventBus()).
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    /** A message has been received. */
    public static class OnReceiveMessageEvent {
        private final Message message;

        public OnReceiveMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
