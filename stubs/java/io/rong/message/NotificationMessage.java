// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: the base of the
// notification messages.
package io.rong.message;

public abstract class NotificationMessage extends JsonContent {
}
