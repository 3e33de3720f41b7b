// Stand-in for dm7 barcodescanner zbar 1.9.8 (me.dm7.barcodescanner.zbar.Result): a scanned code.
package me.dm7.barcodescanner.zbar;

public class Result {

    private String mContents;

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }
}
