package de.dalrivex.ceks.jedp.editor;

import java.util.List;

/**
 * Notifies the client about changes in the runtime session associated with an EDP editor using a
 * callback method.
 *
 * @see ChangeNotification
 */
@FunctionalInterface
public interface ChangeNotificationListener {

  /**
   * Receives the changes carried out in the editor session.
   *
   * @param changeNotifications A list containing the dispatched notifications
   */
  void receivedChangeNotification(List<ChangeNotification> changeNotifications);

}
