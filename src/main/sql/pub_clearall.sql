-- Empties the tests' database before pub_schema.sql runs again (TestConnectionFactory): drops every table of the schema in one statement.
DROP TABLE IF EXISTS
  pub_user, pub_object, pub_updatehistory, pub_source, pub_sourcealias, pub_article,
  pub_reference, pub_reference_reference, pub_communicationreference, pub_analysisreference,
  pub_databasereference, pub_url, pub_urlreference, pub_urllinking, pub_term, pub_termalias,
  pub_term_term, pub_relationshiptype, pub_evidencetype, pub_evidencedescription,
  pub_termannotation, pub_annotationtask, pub_hit, pub_gene, pub_genealias, pub_genemodeltype,
  pub_externalkey, pub_locus, pub_gene_locus, pub_sequence, pub_gene_sequence, pub_allele,
  pub_gene_allele, pub_germplasm, pub_allele_germplasm, pub_phenotype, pub_germplasm_phenotype,
  pub_alias, pub_comment, pub_attributiontype, pub_attribution;
