/*
 * Reads pub/config/ResourceManagers.conf anew on each construction into a map from resource name
 * to generator class name. The file must be one list headed by the symbol resources, case ignored;
 * each later element is a list whose first two symbols give the name and the generator. A parse
 * error is logged and leaves the map empty.
 */
package pub.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pub.utils.LogFactory;
import pub.utils.PubProperties;
import pub.utils.lisp.LispObject;
import pub.utils.lisp.LispParser;
import pub.utils.lisp.Lists;

/**
 * reads the resource manager configuration file.
 */
public class ResourceManagerConfig {

    private Map resourceMap;

    public ResourceManagerConfig(){
    	resourceMap = new HashMap();
    	String configContents = PubProperties.getConfigurationFile("pub/config/ResourceManagers.conf");
	try {
		LispParser parser = new LispParser();
			LispObject structure = parser.parse(configContents);
			readResources(structure);
		} catch (LispParser.ParseException e){
		LogFactory.getLogger(getClass()).warn(e);
	    }
	}

	private void readResources(LispObject structure){
    	if (! structure.isPair()){
			return ;
		}
		if (! structure.car().getSymbolString().equalsIgnoreCase("resources")){
			return;
		}
		// A later entry with an already seen resource name replaces the earlier one.
		for (structure =  structure.cdr(); !structure.isNull(); structure = structure.cdr()){
			String resourceName = Lists.first(structure.car()).getSymbolString();
			String generatorName = Lists.second(structure.car()).getSymbolString();
			resourceMap.put(resourceName, generatorName);
		}
	}

	
	/**
	 * The key set is a view backed by the internal map, not a copy.
	 */
	public Set getResourceKeySet(){
		return resourceMap.keySet();
	}

	public String getResourceGeneratorClassName(String resourceName){
		return (String) resourceMap.get(resourceName);
	}


}
