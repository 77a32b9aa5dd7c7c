/*
 * Builds an AddAnnotation command that copies an existing annotation's relationship type,
 * evidence, temporary flag, reference, entered and updated users and dates, loaded by its numeric
 * id, with the annotation task mark set. The command is returned unexecuted, on the caller's
 * connection, for the caller to run.
 */
package pub.servlets.update.propagate_annotation;

import pub.beans.AnnotationBean;
import pub.beans.BeanFactory;
import pub.db.PubConnection;
import pub.db.command.AddAnnotation;

class CloneAnnotation
{

  static AddAnnotation makeAddAnnotationCommand(PubConnection conn, int id) {
      AnnotationBean annotation = BeanFactory.getAnnotationBean(conn, id+"");
      AddAnnotation add = new AddAnnotation(conn);
      // The bean's type and user ids come back as strings, so parseInt throws
      // NumberFormatException if the relationship type, evidence type, entered-by or updated-by
      // value is null or not numeric.
      add.setRelationshipTypeId(Integer.parseInt(annotation.getRelationshipTypeId()));
      add.setEvidenceTypeId(Integer.parseInt(annotation.getEvidenceTypeId()));
      add.setEvidenceWith(annotation.getEvidenceWith());
      add.setEvidenceDescription(annotation.getEvidenceDescription());
      add.setIsTemp(annotation.isTemporary());
      add.setPubReferenceId(annotation.getPubReferenceId());
      add.setEnteredBy(Integer.parseInt(annotation.getEnteredBy()));
      add.setDateEntered(annotation.getDateEntered());
      add.setUpdatedBy(Integer.parseInt(annotation.getUpdatedBy()));
      add.setDateUpdated(annotation.getDateUpdated());
      add.setDateAnnotated(annotation.getDateAnnotated());
      add.setMarkAnnotationTask(true);
      return add;
  }

  
}
