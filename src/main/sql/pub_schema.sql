-- The database schema: every pub_* table and column the application and its tests use, with the reference rows the code looks up by name.
--
-- Run through pub.db.SqlFileEvaluator: one statement per semicolon, comments only on lines of their own.
-- Flags are one-letter strings ('y', 'n', and 'm' for hits) compared case-insensitively, as the code
-- writes both 'N' and 'n'. Columns the code may insert without a value are nullable or have defaults,
-- so that the inserts work under strict sql_mode. Dates are written with curdate(), so they are DATE,
-- and date_entered defaults to the day of the insert.

-- The tables take the database's collation: a case-insensitive one, for the flags.
ALTER DATABASE CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;

-- Users. id 1 is the user the loaders and tests record as updated_by.
CREATE TABLE pub_user (
  id int auto_increment primary key,
  name varchar(255),
  passwd varchar(64),
  can_login char(1) default 'n',
  is_editor char(1) default 'n',
  can_access_pdfs char(1) default 'n',
  auto_annotate char(1) default 'n',
  KEY (name)
);

-- Genes, loci, terms, germplasms, phenotypes and sequences also get a pub_object row (their pub_object_id).
CREATE TABLE pub_object (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  name varchar(255),
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (table_name, table_id)
);

CREATE TABLE pub_updatehistory (
  id int auto_increment primary key,
  pub_object_id int,
  affected_pub_object_id int,
  type varchar(64),
  comment text,
  previous_data text,
  date_updated date,
  updated_by int,
  KEY (pub_object_id),
  KEY (affected_pub_object_id)
);

-- Journals and other publication sources, and their other names.
CREATE TABLE pub_source (
  id int auto_increment primary key,
  name varchar(255),
  type varchar(64),
  publisher varchar(255),
  editors text,
  issn_number varchar(64),
  essn_number varchar(64),
  isbn_number varchar(64),
  tair_pub_source_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name),
  KEY (issn_number)
);

CREATE TABLE pub_sourcealias (
  id int auto_increment primary key,
  pub_source_id int,
  alias varchar(255),
  is_standard char(1),
  tair_pub_source_id int,
  tair_pub_source_alias_id int,
  date_last_synchronized date,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_source_id),
  KEY (alias)
);

-- Articles. pubmed_id, year, volume, issue and page_start are text as the loaders give them.
CREATE TABLE pub_article (
  id int auto_increment primary key,
  title text,
  authors text,
  abstract text,
  abstract_number varchar(64),
  volume varchar(64),
  year varchar(16),
  page_start varchar(64),
  issue varchar(64),
  type varchar(64),
  pubmed_id varchar(32),
  pubmed_central_id varchar(32),
  medline_id varchar(32),
  biosis_id varchar(64),
  agricola_id varchar(64),
  tair_publication_id int,
  tair_reference_id int,
  pub_source_id int,
  pub_reference_id int,
  is_peer_reviewed char(1),
  is_print_reference char(1),
  is_electronic_reference char(1),
  link varchar(255),
  ref_text text,
  is_local_hard char(1),
  is_downloaded char(1),
  is_scanned char(1),
  scanned_date date,
  scanned_by int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pubmed_id),
  KEY (pub_source_id)
);

-- A reference is an article, a communication, an analysis reference or a url reference:
-- table_name names the table and table_id its row.
CREATE TABLE pub_reference (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  tair_reference_id int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (table_name, table_id)
);

CREATE TABLE pub_reference_reference (
  id int auto_increment primary key,
  subject_pub_reference_id int,
  object_pub_reference_id int,
  KEY (subject_pub_reference_id)
);

CREATE TABLE pub_communicationreference (
  id int auto_increment primary key,
  name varchar(255),
  author varchar(255),
  communication text,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date
);

CREATE TABLE pub_analysisreference (
  id int auto_increment primary key,
  name varchar(255),
  description text,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date
);

CREATE TABLE pub_databasereference (
  id int auto_increment primary key,
  tair_reference_id int,
  name varchar(255),
  description text,
  extdb_table varchar(255),
  extdb_field varchar(255),
  extdb_id varchar(255),
  date_last_updated date,
  updated_by int,
  date_last_synchronized date
);

CREATE TABLE pub_url (
  id int auto_increment primary key,
  url varchar(255),
  name varchar(255),
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (url)
);

CREATE TABLE pub_urlreference (
  id int auto_increment primary key,
  url_id int
);

CREATE TABLE pub_urllinking (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  pub_url_id int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date
);

-- Terms: ontology terms, user and method terms, and one term for each gene (type 'gene', pub_gene_id).
CREATE TABLE pub_term (
  id int auto_increment primary key,
  name varchar(255),
  type varchar(32),
  go_external_id varchar(64),
  definition text,
  reference text,
  parentage text,
  public_comment text,
  pub_gene_id int,
  pub_object_id int,
  is_temporary char(1) default 'n',
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name),
  KEY (go_external_id),
  KEY (pub_gene_id)
);

CREATE TABLE pub_termalias (
  id int auto_increment primary key,
  pub_term_id int,
  alias varchar(255),
  original_alias varchar(255),
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_term_id),
  KEY (alias)
);

-- term1 is the subject (child), term2 the object (parent) of the relationship.
CREATE TABLE pub_term_term (
  id int auto_increment primary key,
  term1_id int,
  term2_id int,
  relationship_type_id int,
  KEY (term1_id),
  KEY (term2_id)
);

-- category: 'term2term', 'gene2term', 'gene2gene' (read by RelationshipTypeTable), 'term2article' for hits.
CREATE TABLE pub_relationshiptype (
  id int auto_increment primary key,
  description varchar(255),
  category varchar(32)
);

CREATE TABLE pub_evidencetype (
  id int auto_increment primary key,
  evidence_code varchar(16),
  evidence varchar(255)
);

CREATE TABLE pub_evidencedescription (
  id int auto_increment primary key,
  evidence_type_id int,
  description varchar(255),
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date
);

CREATE TABLE pub_termannotation (
  id int auto_increment primary key,
  subject_term_id int,
  object_term_id int,
  relationship_type_id int,
  pub_reference_id int,
  evidence_type_id int,
  evidence_with varchar(255),
  evidence_description varchar(255),
  annotated_date date,
  entered_date date,
  entered_by int,
  date_updated date,
  updated_by int,
  is_temporary char(1) default 'n',
  is_obsolete char(1) default 'n',
  KEY (subject_term_id),
  KEY (object_term_id),
  KEY (pub_reference_id)
);

-- status: 'unfinished', 'finished', 'dropped' or 'deprecated'.
CREATE TABLE pub_annotationtask (
  id int auto_increment primary key,
  pub_term_id int,
  assigned_to int,
  status varchar(32) default 'unfinished',
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_term_id),
  KEY (assigned_to)
);

-- A hit: a term found in an article. is_valid is 'y', 'n', 'm' or null.
CREATE TABLE pub_hit (
  id int auto_increment primary key,
  pub_term_id int,
  pub_article_id int,
  relationship_type_id int,
  in_title char(1),
  in_abstract char(1),
  match_number int,
  search_date date,
  is_valid char(1),
  validated_by int,
  date_validated date,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_term_id),
  KEY (pub_article_id)
);

CREATE TABLE pub_gene (
  id int auto_increment primary key,
  name varchar(255),
  name_type varchar(64),
  object_type varchar(64),
  gene_model_type_id int,
  summary text,
  description text,
  chromosome varchar(32),
  is_sequenced char(1),
  is_verified char(1),
  is_predicted char(1),
  is_splice_variant char(1),
  verification_method varchar(255),
  submitted_by varchar(255),
  length varchar(64),
  units varchar(64),
  gene_tair_obj_id int,
  tair_gene_id int,
  tair_map_element_id int,
  pub_object_id int,
  is_temporary char(1) default 'n',
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name)
);

CREATE TABLE pub_genealias (
  id int auto_increment primary key,
  pub_gene_id int,
  alias varchar(255),
  original_alias varchar(255),
  alias_type varchar(64),
  tair_community_id int,
  pub_reference_id int,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_gene_id),
  KEY (alias)
);

CREATE TABLE pub_genemodeltype (
  id int auto_increment primary key,
  gene_model_type varchar(64)
);

-- Extra named values of a row of another table (e.g. field_name 'daughters' of a gene).
CREATE TABLE pub_externalkey (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  field_name varchar(255),
  field_value varchar(255),
  KEY (table_name, table_id)
);

CREATE TABLE pub_locus (
  id int auto_increment primary key,
  name varchar(255),
  tmp_name varchar(255),
  tmp_full_name varchar(255),
  bac_name varchar(255),
  chromosome varchar(32),
  rep_gene_model_id int,
  is_sequenced char(1),
  tair_species_variant_id int,
  tair_object_id int,
  tair_locus_id int,
  tair_me_id int,
  taxon_id int,
  pub_object_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name)
);

CREATE TABLE pub_gene_locus (
  id int auto_increment primary key,
  pub_gene_id int,
  pub_locus_id int,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_gene_id),
  KEY (pub_locus_id)
);

-- sequence_type 'nucleotide' (nucleotide_sequence_type 'genomic' or 'mrna') or 'Amino Acid' (aa_sequence_type).
CREATE TABLE pub_sequence (
  id int auto_increment primary key,
  name varchar(255),
  sequence_type varchar(32),
  nucleotide_sequence_type varchar(32),
  aa_sequence_type varchar(32),
  sequence_class varchar(64),
  is_cds char(1),
  is_full_length char(1),
  sequence longtext,
  db_name varchar(64),
  db_accession varchar(64),
  genbank_gi varchar(64),
  definition text,
  organization varchar(255),
  tair_community_id int,
  tair_species_variant_id int,
  tair_object_id int,
  pub_object_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (db_accession)
);

CREATE TABLE pub_gene_sequence (
  id int auto_increment primary key,
  pub_gene_id int,
  pub_sequence_id int,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_gene_id),
  KEY (pub_sequence_id)
);

CREATE TABLE pub_allele (
  id int auto_increment primary key,
  name varchar(255),
  type varchar(64),
  pub_gene_id int,
  inheritance varchar(64),
  polymorphic_sequence text,
  insertion_type varchar(64),
  construct_type varchar(64),
  allele_mode varchar(64),
  mutation_site varchar(64),
  mutagen varchar(255),
  description text,
  flank_seq_1 text,
  flank_seq_2 text,
  deletion_type varchar(64),
  lengths varchar(255),
  units varchar(64),
  pub_object_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name)
);

-- relationship_type and gene_feature_site hold the words of AlleleTable.alleleGeneRelationShips and alleleGeneFeatureSites.
CREATE TABLE pub_gene_allele (
  id int auto_increment primary key,
  pub_gene_id int,
  pub_allele_id int,
  relationship_type varchar(64),
  gene_feature_site varchar(64),
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_gene_id),
  KEY (pub_allele_id)
);

CREATE TABLE pub_germplasm (
  id int auto_increment primary key,
  name varchar(255),
  description text,
  sp_growth_conditions text,
  ploidy varchar(64),
  is_aneuploid char(1),
  aneuploid_chromosome varchar(64),
  tair_species_variant_id int,
  germ_tair_object_id int,
  pub_object_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (name)
);

CREATE TABLE pub_allele_germplasm (
  id int auto_increment primary key,
  pub_allele_id int,
  pub_germplasm_id int,
  genotype varchar(64),
  segregation_ratio varchar(64),
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_allele_id),
  KEY (pub_germplasm_id)
);

CREATE TABLE pub_phenotype (
  id int auto_increment primary key,
  phenotype text,
  cv_phenotype varchar(255),
  pub_object_id int,
  is_obsolete char(1) default 'n',
  replaced_by int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date
);

CREATE TABLE pub_germplasm_phenotype (
  id int auto_increment primary key,
  pub_germplasm_id int,
  pub_phenotype_id int,
  pub_reference_id int,
  genotype varchar(64),
  segregation_ratio varchar(64),
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (pub_germplasm_id),
  KEY (pub_phenotype_id)
);

-- Aliases of a row of any table (alleles, germplasms, genes, ...), named by table_name and table_id.
CREATE TABLE pub_alias (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  alias varchar(255),
  original_alias varchar(255),
  type varchar(64),
  note text,
  is_obsolete char(1) default 'n',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (table_name, table_id),
  KEY (alias)
);

-- Comments on a row of any table (table_name 'pub_term', 'pub_termannotation', 'hit', ...).
CREATE TABLE pub_comment (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  comment text,
  comment_type varchar(64) default 'comment',
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (table_name, table_id)
);

CREATE TABLE pub_attributiontype (
  id int auto_increment primary key,
  attribution_type varchar(64)
);

CREATE TABLE pub_attribution (
  id int auto_increment primary key,
  table_name varchar(64),
  table_id int,
  pub_attributiontype_id int,
  tair_community_id int,
  entered_by int,
  updated_by int,
  date_entered date default (curdate()),
  date_updated date,
  KEY (table_name, table_id)
);

-- Reference rows.

INSERT INTO pub_user (id, name, auto_annotate) VALUES (1, 'MaintenanceUser', 'n');

-- Looked up by description: is_a and part_of (term loading), develops_from, matches (AddHit),
-- and the relationships AddAnnotation derives for IEA evidence.
INSERT INTO pub_relationshiptype (description, category) VALUES
  ('is_a', 'term2term'),
  ('part_of', 'term2term'),
  ('develops_from', 'term2term'),
  ('involved in', 'gene2term'),
  ('located in', 'gene2term'),
  ('functions as', 'gene2term'),
  ('matches', 'term2article');

-- The GO evidence codes (AddAnnotation looks up IEA and ND).
INSERT INTO pub_evidencetype (evidence_code, evidence) VALUES
  ('IDA', 'inferred from direct assay'),
  ('IMP', 'inferred from mutant phenotype'),
  ('IGI', 'inferred from genetic interaction'),
  ('IPI', 'inferred from physical interaction'),
  ('IEP', 'inferred from expression pattern'),
  ('ISS', 'inferred from sequence or structural similarity'),
  ('IEA', 'inferred from electronic annotation'),
  ('TAS', 'traceable author statement'),
  ('NAS', 'non-traceable author statement'),
  ('IC', 'inferred by curator'),
  ('ND', 'no biological data available'),
  ('RCA', 'inferred from reviewed computational analysis');

-- An annotation's evidence description must be one of its evidence type's descriptions.
INSERT INTO pub_evidencedescription (evidence_type_id, description) VALUES
  ((SELECT id FROM pub_evidencetype WHERE evidence_code = 'IDA'), 'Enzyme assays'),
  ((SELECT id FROM pub_evidencetype WHERE evidence_code = 'IEP'), 'Transcript levels (e.g. Northerns)'),
  ((SELECT id FROM pub_evidencetype WHERE evidence_code = 'IEA'), 'transferred from database records'),
  ((SELECT id FROM pub_evidencetype WHERE evidence_code = 'IEA'), 'Based on hits in sequence similarity searches');

INSERT INTO pub_attributiontype (attribution_type) VALUES ('entered_by'), ('made_by');
