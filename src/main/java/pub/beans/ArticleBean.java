/*
 * Declares the read-only view of one publication article used across the beans. It covers
 * identifiers, citation fields, yes/no flags held as strings, PDF links, hits and related
 * articles, and details of the article's source. ArticleBeanImpl backs it with per-column database
 * lookups.
 */
package pub.beans;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import pub.db.PubConnection;
import pub.utils.MedlineMap;

public interface ArticleBean extends PubBeanI {
  String getName();
  String getPubAccession();
  void store(PubConnection conn);
  boolean isNull();
  int getId();
  String getArticle_id();
  String getAbstract();
  String getPublication_id();
  String getPubReferenceId();
  String getPub_reference_id();
  String getTair_reference_id();
  String getTitle();
  String getShortTitle();
  String getAuthors();
  String getYear();
  String getIssue();
  String getVolume();
  String getMedline_id();
  String getBiosis_id();
  String getAgricola_id();
  String getPubmed_id();
  String getPubmed_central_id();
  String getPage_start();
  String getArticle_abstract();
  String getIs_peer_reviewed();
  String getIs_print_reference();
  String getIs_electronic_reference();
  String getArticle_type();
  /**
   * The request is needed because a local PDF link is built from the web application's context
   * path.
   */
  String getPdfLink(HttpServletRequest request);
  boolean hasPdfLink();
  String getReplaced_by();
  String getRef_text();
  String getIs_local_hard();
  String getIs_downloaded();
  String getIs_scanned();
  String getScanned_date();
  String getScanned_by();
  UserBean getUpdatedByBean();
  boolean isObsolete();
  String getIs_obsolete();
  String getDate_entered();
  String getFullText();
  List getHits();
  List getHitNames();
  List getRelatedArticleBeans();
  List getHit_term_ids();
  String getPub_source_id();
  String getPub_source_name();
  PubSourceBean getPubSourceBean();
  String getPub_source_type();
  String getPublisher();
  String getEditors();
  String getIsbn_number();
  String getIssn_number();
  /**
   * ArticleBeanImpl implements these by comparing and hashing on getId.
   */
  boolean equals(Object obj);
  MedlineMap getMedlineMap();
  int hashCode();
}
