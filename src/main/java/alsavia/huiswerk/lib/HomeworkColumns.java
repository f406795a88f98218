package alsavia.huiswerk.lib;

/**
 * Columns of the huiswerk table that {@link HuiswerkDatabase#getHomework} sorts by. The constant's
 * name goes into ORDER BY as it is, so it must be the column name.
 */
enum HomeworkColumns {
  datum
}
