package pub.resource;

import pub.db.PubConnection;

/**
 * Makes one resource (such as the full-text index) that the ResourceManager makes anew from time
 * to time, named in pub/config/ResourceManagers.conf.
 */
public interface ResourceGenerator
{
    /**
     * Builds the resource from conn, which ResourceManager opens read-only and frees after the
     * call. A failure should be thrown as a RuntimeException.
     */
    public Object generate(PubConnection conn);
}
