/*
 * A String-keyed HashMap; App's cache keeps each constellation's five high scores in it.
 */
package game;

import java.util.HashMap;

@SuppressWarnings("serial") public final class ValueMap extends HashMap<String, Object> {}
