package alsavia.huiswerk.lib;

/**
 * Columns of the vakken table that {@link HuiswerkDatabase#getSubjects} sorts by. The constant's
 * name goes into ORDER BY as it is, so it must be the column name.
 */
enum SubjectColumns {
  naam
}
