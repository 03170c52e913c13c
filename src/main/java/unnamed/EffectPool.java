package unnamed;

// The in-game menu's pool of effects; the menu only creates it.
public final class EffectPool {
}
