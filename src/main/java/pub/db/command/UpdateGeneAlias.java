/*
 * Writes edited values of one gene alias row through GeneAliasTable, one field per call. Values
 * come from the setters or from copyFromAliasBean. That method fills every field except the user
 * id, so setUserId is still required. execute validates and then issues six updates tagged with
 * the user. The name is written twice: unchanged as original_alias and upper-cased as alias.
 */
package pub.db.command;

import java.sql.SQLException;

import pub.beans.GeneAliasBean;
import pub.db.GeneAliasTable;
import pub.db.PubConnection;
import pub.utils.StringUtils;

public class UpdateGeneAlias {
  private PubConnection conn;
  private String aliasId;
  private String name;
  private String type;
  private String communityId;
  private String pubReferenceId;
  private String isObsolete;
  private String userId;

  public UpdateGeneAlias(PubConnection conn) {
    this.conn = conn;
  }

  public void copyFromAliasBean(GeneAliasBean alias) {
    setId(alias.getId());
    setName(alias.getName());
    setType(alias.getType());
    setCommunityId(alias.getCommunityId());
    setPubReferenceId(alias.getPubReferenceId());
    setIsObsolete(alias.getIsObsolete());
  }

  public void setId(String aliasId) {
    this.aliasId = aliasId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setCommunityId(String communityId) {
    this.communityId = communityId;
  }

  public void setPubReferenceId(String pubReferenceId) {
    this.pubReferenceId = pubReferenceId;
  }

  public void setIsObsolete(String isObsolete) {
    this.isObsolete = isObsolete;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Only id, name, type and user id are checked. isObsolete, communityId and pubReferenceId can
   * reach the table as null or empty.
   */
  private void validate() {
    if (StringUtils.isEmpty(aliasId)) {
      throw new RuntimeException("alias id can't be empty");
    }

    if (StringUtils.isEmpty(name)) {
      throw new RuntimeException("alias name can't be empty");
    }

    if (StringUtils.isEmpty(type)) {
      throw new RuntimeException("alias type can't be empty");
    }

    if (StringUtils.isEmpty(userId)) {
      throw new RuntimeException("userId can't be empty");
    }
  }

  public void execute() {
    validate();
    try {
      GeneAliasTable aliasTable = new GeneAliasTable(this.conn);
      // The six updates are separate calls. An SQLException partway stops the sequence after the
      // fields already written and is rethrown unchecked.
      aliasTable.updateThisField(aliasId, "original_alias", name, userId);
      // For example, a name of "abc1" is stored as "ABC1" here and as "abc1" in original_alias.
      aliasTable.updateThisField(aliasId, "alias", name.toUpperCase(), userId);
      aliasTable.updateThisField(aliasId, "alias_type", type, userId);
      aliasTable.updateThisField(aliasId, "is_obsolete", isObsolete, userId);
      aliasTable.updateThisField(aliasId, "tair_community_id", communityId, userId);
      aliasTable.updateThisField(aliasId, "pub_reference_id", pubReferenceId, userId);

    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
