/*
 * Callback that asks for the next batch when scrolling nears the list end.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.WAdp;

public interface OnLoadMoreListener {
    void onLoadMore();
}
