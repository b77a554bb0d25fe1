package com.sina.weibomonitor;

import android.os.IMessenger;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMessenger;
import org.robolectric.util.ReflectionHelpers;

/**
 * Delivers a Messenger's messages to its target, as a phone does; Robolectric's own shadow only
 * records them.
 */
@Implements(Messenger.class)
public class ShadowDeliveringMessenger extends ShadowMessenger {
    @RealObject
    private Messenger realMessenger;

    @Implementation
    @Override
    protected void send(Message message) throws RemoteException {
        // Still records the message, as Robolectric's shadow does, and then hands it to the
        // wrapped IMessenger so its handler runs as it would on a device.
        super.send(message);
        ((IMessenger) ReflectionHelpers.getField(realMessenger, "mTarget")).send(message);
    }
}
