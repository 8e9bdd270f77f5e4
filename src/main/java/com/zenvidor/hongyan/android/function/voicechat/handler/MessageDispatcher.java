/*
 * Routes incoming chat room messages to handlers by the exact class of their content. register
 * reads each handler's declared types and appends the handler to one list per type. dispatch calls
 * every handler in that list in registration order. clear detaches all handlers and empties the
 * map, after which handlers must be registered again.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDispatcher {

    /**
     * A handler registered for several types appears in several lists, so clear calls its detach
     * once per type.
     */
    private Map<Class<? extends MessageContent>,List<ChatRoomMessageHandler>> handlersByType = new HashMap<>();

    public void register(ChatRoomMessageHandler handler){
        List<Class<? extends MessageContent>> types = handler.getMessageTypes();
        for (int i = 0; i < types.size(); i++) {
            Class<? extends MessageContent> type = types.get(i);
            if(handlersByType.containsKey(type)){
                handlersByType.get(type).add(handler);
            } else {
                List<ChatRoomMessageHandler> list = new ArrayList<>();
                list.add(handler);
                handlersByType.put(type,list);
            }
        }

    }

    private List<ChatRoomMessageHandler> findHandlers(MessageContent templet){
        List<ChatRoomMessageHandler> handlers = null;
        // Lookup uses getClass(), so a subclass of a registered type finds no handlers. The
        // content must be non-null.
        if(handlersByType.containsKey(templet.getClass())){
            handlers = handlersByType.get(templet.getClass());
        } else {
            Logger.w("没有正确注册消息");
        }
        return handlers;
    }

    public void dispatch(Message message){
        List<ChatRoomMessageHandler> handlers = findHandlers(message.getContent());
        // A message of an unregistered type is only logged and otherwise dropped.
        if(handlers!=null){
            for (int i = 0; i < handlers.size(); i++) {
                handlers.get(i).onMessage(message);
            }
        }
    }

    public void clear(){
        for (Map.Entry<Class<? extends MessageContent>, List<ChatRoomMessageHandler>> entry : handlersByType.entrySet()) {
            List<ChatRoomMessageHandler> handlers = entry.getValue();
            for (ChatRoomMessageHandler handler : handlers) {
                handler.detach();
            }
        }
        handlersByType.clear();
    }
}
