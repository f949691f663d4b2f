#!/usr/bin/env python3
"""Compiles the app's and the libraries' resources with Debian's aapt, as the Android build would.

Run by Maven (generate-sources) from the project root, after the AARs are copied to target/aar-files
(the app's) and target/test-aar-files (all, the tests' too):
1. unpacks each AAR to target/aars and puts its classes on the class path (target/classes; those that
   only the tests use on target/test-classes);
2. copies each library's res/ with the forms aapt 10 rejects rewritten (see ../shared/android-build.md);
3. gives every resource of src/main/java/com/lanvonia/store/R.java its id through a generated public.xml;
4. runs aapt: the resources apk Robolectric loads (with src/main/assets) and the R classes of the library packages, compiled
   into target/classes (the app's own R is the given R.java);
5. writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
AAR_FILES = os.path.join(TARGET, "aar-files")
TEST_AAR_FILES = os.path.join(TARGET, "test-aar-files")
AARS = os.path.join(TARGET, "aars")
WORK = os.path.join(TARGET, "aapt")
APP_R = os.path.join(ROOT, "src/main/java/com/lanvonia/store/R.java")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
APK = os.path.join(WORK, "resources.ap_")


def newest(paths):
    times = [0.0]
    for p in paths:
        for f in ([p] if os.path.isfile(p) else glob.glob(os.path.join(p, "**"), recursive=True)):
            times.append(os.path.getmtime(f))
    return max(times)


def unpack_classes(aar_dirs, dest):
    for d in aar_dirs:
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(TARGET, dest),
                                 [n for n in z.namelist()
                                  if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
STYLEABLE = re.compile(r"<declare-styleable.*?</declare-styleable>", re.S)
ANDROID_ATTR_FORMAT = re.compile(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?')
ID_ELEMENT = re.compile(r'<id name="([^"]+)"\s*/>|<id name="([^"]+)"\s*>\s*</id>')
FRACTION_DIMEN = re.compile(r'<dimen (name="[^"]+")>([^<]*%)</dimen>')


def library_res(aar_dirs):
    """Copies each library's res/ into target/aapt/lib-res with aapt 10's rejected forms rewritten."""
    res_dirs = [os.path.join(d, "res") for d in aar_dirs if os.path.isdir(os.path.join(d, "res"))]
    macros = {}
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, "values*", "*.xml")):
            macros.update(MACRO.findall(read(f)))
    out_dirs = []
    for res in res_dirs:
        out = os.path.join(WORK, "lib-res", os.path.basename(os.path.dirname(res)))
        for f in glob.glob(os.path.join(res, "*", "*")):
            kind = os.path.basename(os.path.dirname(f))
            dest = os.path.join(out, kind, os.path.basename(f))
            if not f.endswith(".xml"):
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copyfile(f, dest)
                continue
            text = read(f)
            if kind.startswith("values"):
                text = MACRO.sub("", text)
                text = ID_ELEMENT.sub(lambda m: '<item type="id" name="%s"/>' % (m.group(1) or m.group(2)), text)
                text = STYLEABLE.sub(lambda m: ANDROID_ATTR_FORMAT.sub(r"<attr \1", m.group(0)), text)
                text = FRACTION_DIMEN.sub(r'<item \1 type="dimen" format="fraction">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            for _ in range(3):  # a macro may name another macro
                text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
            write(dest, text)
        if os.path.isdir(out):
            out_dirs.append(out)
    return out_dirs


def public_xml():
    """One <public> for every constant of the given R.java, so aapt assigns exactly those ids."""
    rows = []
    kind = None
    for line in read(APP_R).splitlines():
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+);", line)
        if m:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            rows.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, m.group(2)))
            if kind == "id":  # aapt 10 gives a public id only to ids that values declare
                rows.append('  <item type="id" name="%s"/>' % name)
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(rows)


def main():
    aar_files = sorted(glob.glob(os.path.join(AAR_FILES, "*.aar")))
    if not aar_files:
        sys.exit("resources.py: no AARs in target/aar-files")
    inputs = [APP_R, MANIFEST, APP_RES, ASSETS, os.path.join(ROOT, "pom.xml"), __file__]
    stamp = os.path.join(WORK, "stamp")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest(inputs):
        return
    shutil.rmtree(AARS, ignore_errors=True)
    names = [os.path.basename(a) for a in aar_files]
    test_names = [a for a in os.listdir(TEST_AAR_FILES) if a.endswith(".aar") and a not in names]
    for d, name in [(AAR_FILES, n) for n in names] + [(TEST_AAR_FILES, n) for n in test_names]:
        with zipfile.ZipFile(os.path.join(d, name)) as z:
            z.extractall(os.path.join(AARS, name[:-len(".aar")]))
    aar_dirs = [os.path.join(AARS, n[:-len(".aar")]) for n in names]
    unpack_classes(aar_dirs, "classes")
    unpack_classes([os.path.join(AARS, n[:-len(".aar")]) for n in test_names], "test-classes")
    shutil.rmtree(os.path.join(WORK, "lib-res"), ignore_errors=True)
    lib_dirs = library_res(aar_dirs)

    app_res = os.path.join(WORK, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(APP_RES, app_res)
    write(os.path.join(app_res, "values", "public.xml"), public_xml())

    packages = []
    for d in aar_dirs:
        m = re.search(r'package="([^"]+)"', read(os.path.join(d, "AndroidManifest.xml")))
        if m and os.path.isdir(os.path.join(d, "res")):
            packages.append(m.group(1))
    gen = os.path.join(WORK, "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", app_res]
    for d in lib_dirs:
        cmd += ["-S", d]
    cmd += ["-A", ASSETS, "-I", os.path.join(WORK, "android-all.jar"), "-J", gen, "-F", APK,
            "--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)

    os.remove(os.path.join(gen, "com/lanvonia/store/R.java"))  # the given R.java is compiled instead
    sources = glob.glob(os.path.join(gen, "**", "R.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                    "-d", os.path.join(TARGET, "classes")] + sources, check=True)

    write(os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties"),
          "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
          "android_custom_package=com.lanvonia.store\n" % (MANIFEST, APK, ASSETS))
    write(stamp, "")


if __name__ == "__main__":
    main()
