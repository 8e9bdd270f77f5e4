// Stand-in for the IM SDK's message-type annotation (outside SDK, not available here).
// value: the object name a message type travels under; flag: how the store keeps it.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored: only handed to the listeners. */
    int NONE = 0;
    /** Stored in its conversation, not counted as unread. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread when received (includes ISPERSISTED). */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
