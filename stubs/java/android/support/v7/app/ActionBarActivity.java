// Stand-in for the support library's ActionBarActivity, which 28.0.0 dropped: it was an empty subclass
// of AppCompatActivity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
