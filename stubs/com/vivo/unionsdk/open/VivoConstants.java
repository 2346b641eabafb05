// Stand-in for the store SDK's constants, which are not rebuilt here: only the jump type called.
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        FORUM
    }
}
