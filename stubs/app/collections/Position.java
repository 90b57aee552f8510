package app.collections;

/** Stand-in for the entry type of androidx's iterable map, which EmptyIterator.locate takes; no member is called. */
public class Position {
}
