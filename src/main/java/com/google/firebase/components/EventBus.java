/*
 * Routes events to handlers registered per event class, each handler running on the executor it
 * was subscribed with. Until drainPendingEvents runs, publish only queues events; the drain
 * switches the bus to direct dispatch and replays the queue in arrival order. Handler maps are
 * ConcurrentHashMaps so publish can iterate them outside the bus lock while subscribe and
 * unsubscribe change them.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** A simple implementation of EventBus, which allows one to register event handlers. */
class EventBus implements Publisher, Subscriber {
  private final Executor executor;
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType =
      new HashMap<>();
  /**
   * Non-null means direct dispatch is not yet enabled; set to null once by drainPendingEvents and
   * never restored.
   */
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);

    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Iteration runs outside the lock over the live entry set, so a handler subscribed or removed
    // during dispatch may or may not be reached.
    for (final Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    Map<EventHandler<Object>, Executor> handlers = handlersByType.get(event.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!handlersByType.containsKey(type)) {
      handlersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    // Subscribing the same handler again for a type replaces its executor rather than adding a
    // second entry.
    handlersByType.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, executor, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    if (!handlersByType.containsKey(type)) {
      return;
    }
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlersByType.get(type);
    handlers.remove(handler);
    // Removing the emptied map lets getSubscribers fall back to the empty set for that type.
    if (handlers.isEmpty()) {
      handlersByType.remove(type);
    }
  }

  /**
   * Enables the publishing of queued events. Calling this method when it has already been called
   * has no effect.
   */
  final void drainPendingEvents() {
    Queue<Event<?>> oldPendingEvents = null;
    synchronized (this) {
      if (pendingEvents != null) {
        oldPendingEvents = pendingEvents;
        pendingEvents = null;
      }
    }

    // Replayed events take the direct path because pendingEvents is already null; events published
    // by other threads meanwhile may be dispatched before older queued ones.
    if (oldPendingEvents != null) {
      for (Event<?> event : oldPendingEvents) {
        publish(event);
      }
    }
  }
}
