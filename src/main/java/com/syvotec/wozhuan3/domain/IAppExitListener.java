package com.syvotec.wozhuan3.domain;

import android.content.Context;

public interface IAppExitListener {

    void appExit(Context context);
}
