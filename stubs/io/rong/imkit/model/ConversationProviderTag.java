// Stand-in for the IM SDK's conversation provider annotation (outside SDK, not available here).
// conversationType: the type name (Conversation.ConversationType.getName()) a provider renders;
// portraitPosition: 1 = portrait on the left, 2 = on the right.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    String conversationType();

    int portraitPosition() default 1;
}
