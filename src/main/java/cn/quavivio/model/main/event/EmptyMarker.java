/*
 * Declares a public class with no fields or methods of its own.
 */
package cn.quavivio.model.main.event;

public class EmptyMarker {
}
