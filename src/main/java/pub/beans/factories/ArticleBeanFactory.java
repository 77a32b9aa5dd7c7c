package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.ArticleBean;
import pub.beans.ArticleBeanImpl;
import pub.beans.BeanMakerI;
import pub.beans.PubBeanI;
import pub.db.PubConnection;

/**
 * Makes ArticleBeans from pub_article ids. The bean reads its columns when first asked.
 */
public class ArticleBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return ArticleBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String article_id) {
    try {
      // This only checks that the row exists; the bean reads the other columns itself.
      PreparedStatement stmt = conn.prepareStatement("select id from pub_article where id = ?");
      try {
        stmt.setString(1, article_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          // The bean is made from the int id alone.
          return new ArticleBeanImpl(rs.getInt(1), conn);
        }
        // A missing id gives a NullArticleBean, never null.
        return new NullArticleBean(conn);
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The article of an id with no row: id 0, whose columns all read "".
   */
  public static class NullArticleBean extends ArticleBeanImpl {
    public NullArticleBean(PubConnection conn) {
      // Id 0, so the bean stands for no row.
      super(0, conn);
    }

    public boolean isNull() {
      return true;
    }
  }
}
