/*
 * Builds one shared mapping from request-handler names to class names, read once from
 * pub/config/RequestHandlers.conf when the class initializes. The constructor parses the file as a
 * Lisp list, readConfig walks its top-level clauses, and getHandlerClass answers lookups. Names
 * are lowercased both when stored and when looked up, so matching ignores case.
 */
package pub.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pub.utils.LogFactory;
import pub.utils.PubProperties;
import pub.utils.lisp.LispObject;
import pub.utils.lisp.LispParser;
import pub.utils.lisp.Lists;

public class RequestHandlerConfig {

    private LispObject config;

    private Map handlerNameToClassName;

    private static String DEFINE_HANDLER = "define-handler";

    static RequestHandlerConfig _instance = new RequestHandlerConfig();

    public static RequestHandlerConfig getRequestHandlerConfig(){
	return _instance;
    }

    private RequestHandlerConfig(){
	String configContents = PubProperties.getConfigurationFile("pub/config/RequestHandlers.conf");
	handlerNameToClassName = new HashMap();
	LispParser parser = new LispParser();
	try {
	    config = parser.parse(configContents);
	    readConfig();
	    // Wrapped only after readConfig has filled it; if parsing fails this line is skipped and
	    // lookups run against the empty map created above.
	    handlerNameToClassName = Collections.unmodifiableMap(handlerNameToClassName);
	} catch (LispParser.ParseException e){
	    LogFactory.getLogger(getClass()).warn("Couldn't parse the contents");
	}
    }

    private void readConfig(){
	for (LispObject l = config; !l.isNull(); l = l.cdr()){
	    LispObject clause = l.car();
	    // Only pairs headed by define-handler count; the second element becomes the lowercased key
	    // and the third the class name, and a repeated handler name keeps the last clause.
	    if (!clause.isPair() || !Lists.first(clause).getSymbolString().equals(DEFINE_HANDLER)){
		continue;
	    }
	    //valid clause
	    String handlerName = Lists.second(clause).getSymbolString().toLowerCase();
	    String handlerClass = Lists.third(clause).getSymbolString();
	    handlerNameToClassName.put(handlerName, handlerClass);
	}	
    }

    public String getHandlerClass(String handlerName){
	// Returns null for a name no clause defined.
	return (String) handlerNameToClassName.get(handlerName.toLowerCase());
    }
    
}
