package rendering;

/**
 * The output a track is rendered to
 */
public class Renderer {
}
