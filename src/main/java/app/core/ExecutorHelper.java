package app.core;

import java.util.HashMap;

/**
 * A map the network helper keeps its open connections and their listeners in (libGDX's
 * ObjectMap); it adds no members.
 */
@SuppressWarnings("serial") public final class ExecutorHelper extends HashMap<Object, Object> {}
