package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset

// Bus-line contacts, then the passenger rules and service alerts, all narrowed by one search.
@Composable
internal fun ContactsScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    context: Context,
) {
    val query = remember { mutableStateOf("") }
    val onDial = remember(context) { DialPhoneHandler(context) }
    val contacts = dataset.searchContacts(query.value)
    val ethics = dataset.searchEthics(query.value)
    val alerts = dataset.searchAlerts(query.value)
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Contacts", "ဆက်သွယ်ရန်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                goBackSecondHandler(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                goHomeSecondHandler(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { YbsContactsTitleItem(dataset)(this) }
            item { YbsContactsSearchItem(query)(this) }
            if (contacts.isEmpty() && ethics.isEmpty() && alerts.isEmpty()) {
                item { Text(tr("No matches.", "ကိုက်ညီသည် မရှိပါ။"), color = AppTextSecondary) }
            }
            items(contacts) { contact ->
                InfoCard(tr("Line ${contact.line}", "လိုင်း ${contact.line}"), contact.company) {
                    contact.phones.forEach { phone -> TextButton(onClick = { onDial(phone) }) { Text(phone) } }
                }
            }
            if (ethics.isNotEmpty()) item { SectionLabel(tr("Passenger rules", "ခရီးသည် စည်းကမ်းများ")) }
            items(ethics) { category ->
                InfoCard(category.category, category.rules.joinToString("\n") { "• $it" })
            }
            if (alerts.isNotEmpty()) item { SectionLabel(tr("Service alerts", "ဝန်ဆောင်မှု အသိပေးချက်များ")) }
            items(alerts) { alert ->
                InfoCard(alert.title, tr("Line ${alert.routeId} · ${alert.severity}\n", "လိုင်း ${alert.routeId} · ${alert.severity}\n") + alert.body)
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun InfoCard(title: String, body: String, actions: @Composable () -> Unit = {}) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            if (body.isNotBlank()) Text(body, color = AppTextSecondary)
            actions()
        }
    }
}
