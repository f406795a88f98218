package alsavia.huiswerk.lib;

/**
 * Sort orders of {@link HuiswerkDatabase#getHomeworkStatus}. The constant's name goes into
 * ORDER BY as it is, so it must be a column of the huiswerk table.
 */
enum HomeworkStatusOrder {
  datum
}
