package pub.resource;

import pub.db.PubConnection;

/**
 * Makes one resource that the ResourceManager keeps between requests (a list or table read from
 * the database that many pages show), named in pub/config/ResourceManagers.conf.
 */
public interface ResourceGenerator
{
    public Object generate(PubConnection conn);
}
