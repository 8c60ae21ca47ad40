/*
 * Pairs a font asset path with whether that font's row shows as selected.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

public class FontModel {

	public String font;
	public boolean isSelected;

	public FontModel(String font, boolean isSelected) {
		 this.font = font;
		 this.isSelected = isSelected;
	 }
	
}
