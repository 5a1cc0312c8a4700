// Stand-in for firebase-common's Publisher (not served for the support libraries).
package com.google.firebase.events;

public interface Publisher {

    void publish(Event<?> event);
}
