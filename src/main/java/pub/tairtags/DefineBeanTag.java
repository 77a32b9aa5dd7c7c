package pub.tairtags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import pub.beans.BeanFactory;
import pub.beans.PubBeanI;
import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * Use this tag to create a bean instance, using BeanFactory, assign it a
 * unique name, and place it into a scope representative of JSP namespace
 * (page, request, etc.).
 * The scripting variable for the bean is declared through a TagExtraInfo
 * class; for details, see DefineBeanTagTEI.
 * 
 * You also need to make sure the following connection is copied to the
 * request scope for pages using this JSP tag:
 *   request.setAttribute("writableConnection", writeconn);
 * 
 * Without this attribute, the tag throws a RuntimeException.
 * 
 * Here are some example usages:
 *  <pub:defineBean name="garden" type="garden" key="3498" />
 *  <pub:defineBean name="garden" acc="garden:3498" />
 *  <pub:defineBean name="garden" type="garden" key="3498" scope="session" />
 *  <pub:defineBean name="garden" type="garden" key="3498" scope="application" />
 */

public class DefineBeanTag extends TagSupport
{
    private String name;
    private String type;
    private String key;
    private String scope;

    public DefineBeanTag()
    {
    }

    public int doStartTag()
    throws JspException
    {
        process();
        return SKIP_BODY;
    }

    /**
     * The bean always goes into page scope under name. The scope attribute only decides where an
     * existing instance is looked for.
     */
    private void process()
    throws JspException
    {
        Object bean = getBean();
        if (bean == null)
        {
            String errmsg = "Could not instantiate bean '" + name + "' with type '"
                            + type + "' and key '" + key + ".";
            // A null class name means the type has no mapping, so the message adds a hint.
            if (this.getBeanClassName() == null)
                errmsg += "  Unrecognized type; please check DbBeanTypes.properties for a complete list.";
            throw new JspException(errmsg);
        }

        pageContext.setAttribute(name, bean, PageContext.PAGE_SCOPE);
    }

    /**
     * Tag release method, called to make ready for next tag invocation.
     */
    public void release()
    {
        // Clears every attribute so a pooled tag instance does not carry them into its next use.
        super.release();
        this.scope = null;
        this.key = null;
        this.type = null;
        this.name = null;
    }


    /** Name of the page attribute the bean is stored under. */
    public void setName(String name)
    {
        this.name = name;
    }


    /** Name of the page attribute the bean is stored under. */
    public String getName()
    {
        return this.name;
    }


    /** Type of the bean, as listed in DbBeanTypes.properties. */
    public void setType(String type)
    {
        // Upper-cased on set. A null type throws NullPointerException.
        this.type = type.toUpperCase();
    }


    /** Type of the bean, as listed in DbBeanTypes.properties. */
    public String getType()
    {
        return this.type;
    }


    /** Key of the bean as found in the pub db domain table. */
    public void setKey(String key)
    {
        this.key = key;
    }


    /** Key of the bean as found in the pub db domain table. */
    public String getKey()
    {
        return this.key;
    }


    /** Accession of the bean as found in the pub db domain table. */
    public void setAcc(String acc)
    {
        // Sets both type and key, overriding any earlier type or key attribute. The type is not
        // upper-cased here; getBean and getBeanClassName do that.
        this.type = StringUtils.parseAccessionGetType(acc);
        this.key = StringUtils.parseAccessionGetKey(acc);
    }


    /** Accession of the bean as found in the pub db domain table. */
    public String getAcc()
    {
        // For type "GARDEN" and key "3498" this returns "GARDEN:3498". It gives "null:null" when
        // neither is set.
        return this.type + ":" + this.key;
    }


    /** If the bean already exists in the specified scope (page, request,
     *  session or application), that instance is used; any other scope
     *  is ignored.
     */
    public void setScope(String scope)
    {
        // Upper-cased so getBeanFromScope matches "page", "Page" and so on. A null scope throws.
        scope = scope.toUpperCase();
        this.scope = scope;
    }


    /** If the bean already exists in the specified scope (page, request,
     *  session or application), that instance is used; any other scope
     *  is ignored.
     */
    public String getScope()
    {
        return this.scope;
    }


    /**
     * A bean already in the chosen scope is returned without database access. Otherwise the
     * request must carry writableConnection.
     */
    private Object getBean()
    {
        // first, check the scope to see whether it already exists
        Object bean_from_scope = getBeanFromScope();
        if (bean_from_scope != null)
            return bean_from_scope;

        String uppertype = type.toUpperCase();
        PubConnection conn = (PubConnection)pageContext.getRequest().getAttribute("writableConnection");
        if (conn == null)
            throw new RuntimeException("writableConnection attribute missing from request object.");

        PubBeanI bean = BeanFactory.getBean(conn, uppertype, key);
        LogFactory.getLogger(getClass()).debug("Returning bean " + (bean == null ? null : bean.getPubAccession()));
        return bean;
    }


    private String getBeanClassName()
    {
        String uppertype = type.toUpperCase();
        return BeanFactory.getBeanClassName(uppertype);
    }


    /**
     * Returns null when scope is unset or not one of the four names, so getBean then loads a new
     * bean.
     */
    private Object getBeanFromScope()
    {
        if (scope == null)
            return null;

        if (scope.equals("PAGE"))
        {
            return pageContext.getAttribute(name, PageContext.PAGE_SCOPE);
        }
        else if (scope.equals("REQUEST"))
        {
            return pageContext.getAttribute(name, PageContext.REQUEST_SCOPE);
        }
        else if (scope.equals("SESSION"))
        {
            return pageContext.getAttribute(name, PageContext.SESSION_SCOPE);
        }
        else if (scope.equals("APPLICATION"))
        {
            return pageContext.getAttribute(name, PageContext.APPLICATION_SCOPE);
        }
        // unrecognized...
        return null;
    }
}
