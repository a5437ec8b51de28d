/*
 * Base for channel fragments; it declares the channel count, selection and handler setters as
 * empty methods for subclasses to override.
 */
package com.quarevex;

import android.os.Handler;

/**
 * Ma Base ch Fragment.
 */

public abstract class MaBaseChFragment extends MaBaseFragment {
    public void setChs(int s32ChCnt) {

    }

    public void setSelectCh(int s32ChSelect) {

    }

    public void setSelectChView(int s32Channel) {

    }

    public void registerHandler(Handler handlerCh) {

    }
}
