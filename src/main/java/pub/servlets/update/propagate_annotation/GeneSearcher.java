/*
 * Collects gene names, each paired with a match method, then runs one Genes search per name on the
 * shared connection and joins all results into one list. Names added through addGeneNamesForSearch
 * get the method "exactly" unless the map already holds a method for them. The map given to the
 * two-argument constructor is kept by reference, so it also receives these additions.
 */
package pub.servlets.update.propagate_annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.db.PubConnection;
import pub.search.Genes;

public class GeneSearcher 
{

  private HashMap name_methods;
  private PubConnection conn;

  public GeneSearcher(PubConnection conn)
  {
    this(conn,new HashMap());
  }

  public GeneSearcher(PubConnection conn, HashMap name_methods)
  {
    assert conn != null;
    this.conn = conn;
    this.name_methods = name_methods;
  }

  public void addGeneNamesForSearch(List gene_names)
  {
    for(int index = 0; index < gene_names.size(); index++)
    {
      String this_name = (String)gene_names.get(index);
      // A name already present keeps its method, so repeated names in the list and names preset by
      // the caller are not overwritten.
      if(!name_methods.containsKey(this_name))
      {
        name_methods.put(this_name,"exactly");
      }
    }
  }


  public List search()
  {
    List genes = new ArrayList();

    // With no names queued this returns null rather than an empty list, so callers must check for
    // null.
    if(name_methods.isEmpty() || (name_methods.size() < 1))
        return null;

    Set name_method_set = name_methods.entrySet();
    Iterator iter = name_method_set.iterator();
    while(iter.hasNext())
    {
      Map.Entry entry = (Map.Entry)iter.next(); 
      String name  = (String)entry.getKey();
      String method = (String)entry.getValue();
      System.out.println("search for "+name+" "+method);
      Genes searcher = new Genes(conn);
      searcher.addGeneNameConstraint(method,name);
      // Results are appended in map iteration order with no duplicate removal, so the same gene
      // can appear more than once.
      genes.addAll(searcher.doSearch());
    }
    return genes;
  }
  
}
