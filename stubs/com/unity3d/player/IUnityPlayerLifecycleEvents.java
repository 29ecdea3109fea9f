// Stand-in for the Unity engine's listener interface (the engine is not rebuilt here): the engine
// calls these when the game unloads or quits.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents
{
    void onUnityPlayerUnloaded();
    void onUnityPlayerQuitted();
}
