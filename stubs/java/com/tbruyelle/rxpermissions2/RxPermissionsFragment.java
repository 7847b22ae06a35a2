// Stand-in for RxPermissions' headless fragment: it makes the system request and receives the result.
package com.tbruyelle.rxpermissions2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<Runnable> pending = new SparseArray<>();
    private int nextCode = 1;

    void request(String[] permissions, Runnable onResult) {
        // FragmentActivity allows request codes in the lower 16 bits only.
        int code = nextCode;
        nextCode = nextCode % 0xffff + 1;
        pending.put(code, onResult);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Runnable onResult = pending.get(requestCode);
        if (onResult == null) return;
        pending.remove(requestCode);
        onResult.run();
    }
}
