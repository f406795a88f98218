package alsavia.huiswerk.lib;

/**
 * Callback of {@link ColorPickerDialog}: told the picked colour when the dialog is confirmed.
 */
interface ColorListener {

	/**
	 * @param color the picked colour as an opaque ARGB int
	 */
	void onColorSelected(int color);
}
