#!/usr/bin/env python3
"""Run by Maven: links the resources with aapt and writes the view bindings."""
import glob, os, re, subprocess, zipfile
import xml.etree.ElementTree as ET

PKG = "com.velvavo.superpedometer"
GEN = "target/generated-sources/android"
BINDINGS = "/" + PKG.replace(".", "/") + "/databinding/"


def camel(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_"))


def view_type(tag):
    return "android.view.View" if tag == "View" else tag if "." in tag else "android.widget." + tag


cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", GEN, "-F", "target/app.apk", "-S", "src/main/res"]
packages = []
for aar in sorted(glob.glob("target/aars/*.aar")):
    out = "target/aar/" + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(out)
    if os.path.exists(out + "/classes.jar"):
        zipfile.ZipFile(out + "/classes.jar").extractall("target/classes")
    if glob.glob(out + "/res/*/*"):
        # aapt 1 does not know two forms that aapt2 accepts
        for f in glob.glob(out + "/res/values*/*.xml"):
            text = open(f, encoding="utf-8").read().replace("<id name=", '<item type="id" name=')
            text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s*format="[^"]*"', "", m.group(0)), text)
            open(f, "w", encoding="utf-8").write(text)
        cmd += ["-S", out + "/res"]
        packages.append(re.search(r'package="([^"]+)"', open(out + "/AndroidManifest.xml").read()).group(1))
os.makedirs(GEN + BINDINGS, exist_ok=True)
subprocess.run(cmd + ["--extra-packages", ":".join(packages)], check=True)

for layout in glob.glob("src/main/res/layout/*.xml"):
    name = os.path.basename(layout)[:-4]
    cls = camel(name) + "Binding"
    if os.path.exists("src/main/java" + BINDINGS + cls + ".java"):
        continue
    views = ET.parse(layout).getroot()
    root_type = view_type(views.tag)
    fields, assigns = [], []
    for el in views.iter():
        vid = el.get("{http://schemas.android.com/apk/res/android}id", "")[5:]
        if not vid:
            continue
        field = camel(vid)
        field = field[:1].lower() + field[1:]
        find = "rootView.findViewById(R.id.%s)" % vid
        if el.tag == "include":
            ftype = camel(el.get("layout")[8:]) + "Binding"
            assigns.append("    %s = %s.bind(%s);" % (field, ftype, find))
        else:
            ftype = view_type(el.tag)
            assigns.append("    %s = (%s) %s;" % (field, ftype, find))
        fields.append("  public final %s %s;" % (ftype, field))
    open(GEN + BINDINGS + cls + ".java", "w", encoding="utf-8").write(f"""package {PKG}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import {PKG}.R;

public final class {cls} implements androidx.viewbinding.ViewBinding {{
  private final {root_type} rootView;
{chr(10).join(fields)}

  private {cls}(View rootView) {{
    this.rootView = ({root_type}) rootView;
{chr(10).join(assigns)}
  }}

  @Override
  public {root_type} getRoot() {{
    return rootView;
  }}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
    View root = inflater.inflate(R.layout.{name}, parent, false);
    if (attachToParent) {{
      parent.addView(root);
    }}
    return new {cls}(root);
  }}

  public static {cls} bind(View rootView) {{
    return new {cls}(rootView);
  }}
}}
""")
