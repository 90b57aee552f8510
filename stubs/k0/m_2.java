package k0;

/** Stand-in for the ads SDK's request configuration; only its presence is checked. */
public final class m_2 {
}
