/*
 * Holds a list of annotation beans under one id and, as a bean maker, builds such a list from the
 * database. getBean chooses the kind of id lookup from the id's prefix, then fetches each
 * annotation bean through BeanFactory and wraps them with the full id. The remaining accessors
 * only read the list, and store does nothing.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.List;

import pub.db.AnnotationTable;
import pub.db.PubConnection;

//for list of AnnotationBean
public class AnnotationListBean implements BeanMakerI, PubBeanI {

  /**
   * Holds AnnotationBean elements, which getAnnotation casts on read; the no-arg constructor
   * leaves it empty with a null id.
   */
  List annotations;
  String id; //"object:" or "article:" prefixed id, otherwise a subject id
  
  public AnnotationListBean() {
    annotations = new ArrayList();
  }
  
  public AnnotationListBean(String id, List annotations) {
    this.annotations = annotations;
    this.id = id;
  }
  
  public List getAnnotations() { 
    return annotations;
  }
  
  public int getSize() {
    return annotations.size();
  }
  
  public void store(PubConnection conn) {}

  public AnnotationBean getAnnotation(int i) {
    return (AnnotationBean) annotations.get(i);
  }
  
  public Class getBeanClass() {
    return AnnotationListBean.class;
  }

  public boolean isNull() {
    return false;
  }

  /**
   * For id "object:12" this gives "ANNOTATIONLIST:object:12"; the no-arg instance gives
   * "ANNOTATIONLIST:null".
   */
  public String getPubAccession() {
    return "ANNOTATIONLIST" + ":" + id;
  }
 
  public String getName() {
    return getPubAccession();
  }

  public PubBeanI getBean(PubConnection conn, String id) {
    try {
      AnnotationTable db = new AnnotationTable(conn);
      List annotation_ids;
      // The prefix picks the lookup, so "article:7" is stripped to "7" and looked up by article.
      // An id with neither prefix goes whole to the subject lookup.
      if (id.startsWith("object:")) {
        annotation_ids = db.getAnnotationIdsFromObjectId(id.substring("object:".length()));
      }
      else if (id.startsWith("article:")) {
        annotation_ids = db.getAnnotationIdsFromArticleId(id.substring("article:".length()));
      }
      else {
        annotation_ids = db.getAnnotationIdsFromSubjectId(id);
      }
      // Beans keep the order of the id list returned by the table.
      List annotation_beans = new ArrayList();
      for (int i=0; i < annotation_ids.size(); i++) {
        String this_id = (String) annotation_ids.get(i);
        annotation_beans.add(BeanFactory.getAnnotationBean(conn, this_id));
      }
      // Keeps the unstripped id, so the accession still carries its prefix.
      return new AnnotationListBean(id, annotation_beans);
    }
    catch (Exception e) {
      // Any failure from the table or the factory is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
