/*
 * Loads the article bean for the key attribute and gives it to the article summary JSP as
 * "article". The key is built by string concatenation, so a missing key is looked up as "null".
 */
package pub.servlets.summary;

import java.io.IOException;

import javax.servlet.ServletException;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class Article implements RequestHandler {

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        ArticleBean article = BeanFactory.getArticleBean(state.getConn(), "" + state.getAttribute("key"));
        state.setAttribute("article", article);
        state.include("/jsp/summary/Article.jsp");
    }
}
