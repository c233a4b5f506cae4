// Stand-in for Fabric API's event (host, not served here): the listeners that the host fires.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** The host's side: every listener, in the order registered. */
    public List<T> listeners() { return listeners; }
}
