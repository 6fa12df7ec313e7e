/*
 * Hosts the Flutter UI as the app's single Android activity.
 */
package com.example.smartconstructionsite.host;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {}
