// Runs inside gmavenplus-plugin (phase generate-sources); `project` and `log` are bound by the plugin.
// 1. unzips every AAR that Maven resolved (Maven itself never puts AARs on a class path),
// 2. copies their classes.jar / libs/*.jar contents into target/classes (main) or target/test-classes (test scope),
//    which every compiler and Surefire already have on their class path,
// 3. runs aapt once over the app res + every AAR res folder: R.java for the app package, the extra own packages
//    and every AAR package (all with the same ids), plus the binary resources package (.ap_) for Robolectric.
// 4. jetifies the AARs named in jetify.aars (support-library references remapped to AndroidX, as the Android build does),
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.SimpleRemapper
import javax.xml.parsers.DocumentBuilderFactory
import java.util.zip.ZipFile
import org.apache.maven.plugin.MojoExecutionException

def props = project.properties
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File mainClasses = new File(project.build.outputDirectory)
File testClasses = new File(project.build.testOutputDirectory)

// unzip `zip` into `dest`; `accept(name, bytes)` filters entries
def unzip = { File zip, File dest, Closure accept ->
    String root = dest.canonicalPath + File.separator
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.directory) return
            byte[] bytes = zf.getInputStream(e).withCloseable { it.bytes }
            if (!accept(e.name, bytes)) return
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(root)) throw new MojoExecutionException("bad zip entry ${e.name} in ${zip}")
            out.parentFile.mkdirs()
            out.bytes = bytes
        }
    }
}
// Kotlin 1.7 (run with -Xskip-metadata-version-check) still parses 1.9 .kotlin_module files, but a Kotlin 2.x one
// crashes it: "InvalidProtocolBufferException: Protocol message contained an invalid tag (zero)". Drop those.
def kotlinModuleReadable = { byte[] b ->
    def ins = new DataInputStream(new ByteArrayInputStream(b))
    int n = ins.readInt()
    if (n < 1) return true
    return ins.readInt() < 2
}
def classEntry = { String name, byte[] bytes ->
    if (name == 'META-INF/MANIFEST.MF') return false
    if (name.startsWith('META-INF/') && name.endsWith('.kotlin_module') && !kotlinModuleReadable(bytes)) {
        log.info("skipping ${name}: Kotlin 2.x metadata")
        return false
    }
    true
}

def jetifyMap = ['android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
                 'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
                 'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
                 'android/support/annotation/NonNull': 'androidx/annotation/NonNull',
                 'android/support/annotation/Nullable': 'androidx/annotation/Nullable',
                 'android/support/annotation/RequiresApi': 'androidx/annotation/RequiresApi']
def jetify = { byte[] bytes ->
    ClassWriter w = new ClassWriter(0)
    new ClassReader(bytes).accept(new ClassRemapper(w, new SimpleRemapper(jetifyMap)), 0)
    w.toByteArray()
}
Set<String> jetified = (props['jetify.aars'] ?: '').split(',')*.trim().findAll { it } as Set

List<File> resDirs = []
LinkedHashSet<String> packages = new LinkedHashSet<>()
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }
aars.each { a ->
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir) { n, b -> true }
        stamp.text = a.file.path
    }
    boolean testOnly = a.scope == 'test'
    File classesOut = testOnly ? testClasses : mainClasses
    List<File> jars = [new File(dir, 'classes.jar')] + ((new File(dir, 'libs').listFiles() ?: []) as List).findAll { it.name.endsWith('.jar') }
    boolean doJetify = jetified.contains(a.groupId + ':' + a.artifactId)
    jars.findAll { it.isFile() }.each {
        unzip(it, classesOut) { n, b ->
            if (!classEntry(n, b)) return false
            if (doJetify && n.endsWith('.class')) {
                byte[] j = jetify(b)
                new File(classesOut, n).with { parentFile.mkdirs(); bytes = j }
                return false
            }
            true
        }
    }
    if (!testOnly) {
        File res = new File(dir, 'res')
        if (res.isDirectory()) {
            // AARs built by newer AGP write <id name="x"/> in values XML (lifecycle 2.3+, savedstate 1.1+);
            // aapt 1 fails on it ("Found tag id where item is expected") and wants <item type="id" name="x"/>
            res.eachDirMatch(~/values.*/) { vd ->
                vd.eachFileMatch(~/.*\.xml/) { f ->
                    String t = f.getText('UTF-8')
                    String u = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                    if (u != t) f.setText(u, 'UTF-8')
                }
            }
            resDirs << res
        }
        File manifest = new File(dir, 'AndroidManifest.xml')
        if (manifest.isFile()) {
            String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).documentElement.getAttribute('package')
            if (pkg) packages << pkg
        }
    }
    log.debug("AAR ${a.id} (${a.scope}) -> ${classesOut}")
}

File rDir = new File(props['r.java.dir'])
File apk = new File(props['resources.apk'])
rDir.mkdirs(); apk.parentFile.mkdirs()
List<String> extra = (props['app.extra.packages'] ?: '').split(':').findAll { it } + (packages as List)
List<String> cmd = [props['aapt.executable'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', props['app.manifest'], '-I', props['android.framework.res'], '-S', props['app.res.dir']]
resDirs.each { cmd += ['-S', it.path] }   // first -S wins on clashes: the app's own res come first
File assets = new File(props['app.assets.dir'])
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', extra.join(':'), '-J', rDir.path, '-F', apk.path]
log.info("aapt: ${aars.count { it.scope != 'test' }} main + ${aars.count { it.scope == 'test' }} test AARs, ${resDirs.size()} res folders, R packages: ${props['app.package']} + ${extra.size()} extra")
log.debug(cmd.join(' '))
Process proc
try {
    proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
} catch (IOException e) {
    throw new MojoExecutionException("cannot run aapt (${e.message}); install it with: apt-get install -y aapt android-framework-res", e)
}
String out = proc.inputStream.text
int rc = proc.waitFor()
if (rc != 0) {
    log.error(out)
    throw new MojoExecutionException("aapt failed with exit code ${rc}")
}
if (out.trim()) log.debug(out)

