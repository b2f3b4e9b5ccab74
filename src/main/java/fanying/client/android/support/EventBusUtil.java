package fanying.client.android.support;

import org.greenrobot.eventbus.EventBus;

/**
 * 两条独立的事件总线：通用事件和消息事件。
 */
public class EventBusUtil {

    private final EventBus mCommonEventBus;
    private final EventBus mMessageEventBus;

    private static class SingletonHolder {
        private static final EventBusUtil INSTANCE = new EventBusUtil();
    }

    public static EventBusUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventBusUtil() {
        mCommonEventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
        mMessageEventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    }

    public EventBus getCommonEventBus() {
        return mCommonEventBus;
    }

    public EventBus getMessageEventBus() {
        return mMessageEventBus;
    }
}
