package modules;

/**
 * A module which owns assets and the tracks that play them
 */
public class Module {
}
